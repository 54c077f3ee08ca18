/*
 * Draws one rounded color swatch per PreviewPhotoBean in a list. Each swatch gets a
 * GradientDrawable filled from the bean's color tone string, and a checked-status value of 0 picks
 * the unchecked stroke color, while any other value picks the checked one; the divider is hidden
 * only under the last row.
 */
package com.lorretia.zmzjz.module.editphoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zmzjz.utils.DensityUtils;
import com.lorretia.zmzjz.view.view.ItemBinder;
import com.lorretia.zmzjz.view.view.ViewHolder;

import java.util.List;

/**
 * 选色适配器
 */
public class ColorItemAdapter extends ItemBinder {
    /**
     * Used in bindView for resources and dp conversion, so it must be the Context the adapter was
     * built with before any row is bound.
     */
    private Context context;

    public ColorItemAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_editphoto_color;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List datas) {

        // The cast requires every element of datas to be a PreviewPhotoBean; any other element
        // type throws ClassCastException here.
        PreviewPhotoBean tabBean = (PreviewPhotoBean) datas.get(position);
        View view = holder.getView(R.id.template_editphoto_color);
        // With 5 items, only position 4 matches size() - 1 and hides its divider.
        holder.getView(R.id.mViewDivider).setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        if (tabBean.getChekedStatus() == 0) {
            GradientDrawable drawable = new GradientDrawable();


            // The width here is 3 passed straight as pixels, while the checked branch converts 3
            // dp with dp2px.
            drawable.setStroke(3, context.getResources().getColor(R.color.template_editphoto_color_stroke_un));
            // Color.parseColor throws IllegalArgumentException when the color tone string is not a
            // color it can parse, such as "#RRGGBB".
            drawable.setColor(Color.parseColor(tabBean.getColorTone()));
            drawable.setCornerRadius(DensityUtils.dp2px(context, 20));
            view.setBackground(drawable);

        } else {
            GradientDrawable drawable = new GradientDrawable();

            drawable.setStroke(DensityUtils.dp2px(context, 3), context.getResources().getColor(R.color.template_editphoto_color_stroke));
            drawable.setColor(Color.parseColor(tabBean.getColorTone()));
            drawable.setCornerRadius(DensityUtils.dp2px(context, 20));
            view.setBackground(drawable);
        }

    }


}
