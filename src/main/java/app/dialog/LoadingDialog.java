/*
 * Transparent full-window loading overlay whose animated image is loaded through Glide. The view
 * mode is chosen once, in onCreate, which Dialog runs on the first show(). The two-argument
 * constructor stores a type, and onCreate reads it. Type 1 keeps the layout's size and shows the
 * caption; any other type shrinks the box to 100dp with a 50dp image and hides the caption.
 * Tapping outside does not close it, but the back key does.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.utils.DensityUtils;

public class LoadingDialog extends Dialog {
  private ImageView loadingImage;
  private TextView loadingText;
  private RelativeLayout loadingLayout;
  /**
   * 0 is the compact mode and is kept by the one-argument constructor; only 1 selects the
   * captioned mode.
   */
  private int loadingType = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadingImage = findViewById(R.id.iv_loding);
    loadingText = findViewById(R.id.loading_text);
    loadingLayout = findViewById(R.id.loding_layout);
    if (loadingType == 1) {
      Glide.with(getContext()).load(R.drawable.loading_anim1).into(loadingImage);
      loadingText.setVisibility(View.VISIBLE);

    } else {
      // These casts require both views to sit inside RelativeLayouts. The sizes are set before the
      // first layout, so the box shows compact from the start.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
      layoutParams.width = DensityUtils.dp2px(getContext(), 100.0F);
      layoutParams.height = DensityUtils.dp2px(getContext(), 100.0F);
      loadingLayout.setLayoutParams(layoutParams);

      RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
      imageLayoutParams.width = DensityUtils.dp2px(getContext(), 50.0F);
      imageLayoutParams.height = DensityUtils.dp2px(getContext(), 50.0F);
      loadingImage.setLayoutParams(imageLayoutParams);
      Glide.with(getContext()).load(R.drawable.loading_anim1).into(loadingImage);
      loadingText.setVisibility(View.GONE);
    }
  }

  public LoadingDialog(Context context, int type) {
    super(context, R.style.fk_nomal_dialog);
    setContentView(R.layout.dialog_loding);
    setCanceledOnTouchOutside(false);
    setCancelable(true);
    // Dim 0 leaves the screen behind undarkened, and the MATCH_PARENT window below fills it so the
    // box is centred on screen.
    getWindow().setDimAmount(0);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.CENTER;
    //使弹框扩充父布局
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(lp);
    // Read only in onCreate, so the type takes effect at the first show() and never changes
    // afterwards.
    loadingType = type;
  }

  public LoadingDialog(Context context) {
    super(context, R.style.fk_nomal_dialog);
    setContentView(R.layout.dialog_loding);
    setCanceledOnTouchOutside(false);
    setCancelable(true);
    getWindow().setDimAmount(0);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.CENTER;
    //使弹框扩充父布局
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(lp);
  }
}
