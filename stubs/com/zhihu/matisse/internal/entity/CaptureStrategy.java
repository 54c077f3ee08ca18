// Stand-in for Matisse (com.zhihu.matisse): where a camera shot is stored; authority names the app's
// FileProvider. isPublic is kept, the shot always goes to the app's external Pictures folder.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
