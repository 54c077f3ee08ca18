#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (classes into the class path, res into one aapt run with the
# app's res), writes the R classes and the resource apk, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
runtime=$(tr ':' '\n' < "$T/aar-runtime.txt")
res_args=()
packages=()
unpack() { # aar, classes dir, with res (1/0)
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -qqo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$out" -x 'module-info.class' 'META-INF/*' > /dev/null
  done
  [ "$3" = 1 ] || return 0
  local pkg
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 reads neither <id name=.../> nor attrs of newer frameworks
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$pkg")
  elif [ -s "$dir/R.txt" ]; then
    packages+=("$pkg")
  fi
}
for aar in $runtime; do
  case "$aar" in
    */com/android/support/*) unpack "$aar" "$T/classes" 0 ;;
    *) unpack "$aar" "$T/classes" 1 ;;
  esac
done
for aar in $(tr ':' '\n' < "$T/aar-test.txt"); do
  grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$T/test-classes" 0
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A "$T/assets" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
ROOT=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_assets=$ROOT/$T/assets
android_custom_package=com.lorretia.zmzjz
PROPS
