// Stand-in for Android-PickerView (com.bigkoo.pickerview): a bottom dialog with a title, cancel and
// confirm, and up to three linked columns (ListViews); choosing in one column refreshes the ones after it.
// Confirm calls the listener with the three positions. Items show IPickerViewData.getPickerViewText(),
// else toString(). Views carry tags for tests: "picker_title", "picker_cancel", "picker_confirm",
// "picker_options1", "picker_options2", "picker_options3".
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions options;
    private final Dialog dialog;
    private final ListView[] columns = new ListView[3];
    private final BaseAdapter[] adapters = new BaseAdapter[3];
    private final int[] selected = new int[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        options = pickerOptions;
        Context context = options.context;
        // The library by default lays its picker over the activity's decor view, while this stub
        // always builds a Dialog, so tests find the picker through the shown dialogs.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(12);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", "picker_cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = barText(options.textContentTitle, "picker_title");
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText("确定", "picker_confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.optionsSelectListener != null && items1 != null && !items1.isEmpty()) {
                    options.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], v);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);

        View line = new View(context);
        line.setBackgroundColor(options.dividerColor);

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            columns[i] = new ListView(context);
            columns[i].setTag("picker_options" + (i + 1));
            columns[i].setDivider(new ColorDrawable(options.dividerColor));
            columns[i].setDividerHeight(1);
            adapters[i] = new ColumnAdapter(i);
            columns[i].setAdapter(adapters[i]);
            columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select(column, position);
                }
            });
            wheels.addView(columns[i], new LinearLayout.LayoutParams(0, dp(220), 1f));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, 0, 0, pad);
        root.addView(bar);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(wheels);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** Column 2 holds the children of each column-1 item, column 3 those of each column-2 item. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        select(0, 0);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void select(int column, int position) {
        selected[column] = position;
        for (int i = column + 1; i < 3; i++) {
            selected[i] = 0;
        }
        for (int i = column; i < 3; i++) {
            List<?> items = columnItems(i);
            columns[i].setVisibility(items == null ? View.GONE : View.VISIBLE);
            adapters[i].notifyDataSetChanged();
            if (i > column) {
                columns[i].setSelection(0);
            }
        }
    }

    /** The list shown in a column for the current choice; null hides the column. */
    private List<?> columnItems(int column) {
        if (column == 0) {
            return items1;
        }
        if (column == 1) {
            return items2 == null || selected[0] >= items2.size() ? null : items2.get(selected[0]);
        }
        if (items3 == null || selected[0] >= items3.size() || items3.get(selected[0]) == null
                || selected[1] >= items3.get(selected[0]).size()) {
            return null;
        }
        return items3.get(selected[0]).get(selected[1]);
    }

    private TextView barText(String text, String tag) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTag(tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }

    private int dp(int value) {
        return (int) (value * options.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ColumnAdapter extends BaseAdapter {
        private final int column;

        ColumnAdapter(int column) {
            this.column = column;
        }

        @Override
        public int getCount() {
            List<?> items = columnItems(column);
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return columnItems(column).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(options.context);
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, dp(10), 0, dp(10));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
            }
            Object item = getItem(position);
            view.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item));
            view.setTextColor(position == selected[column] ? options.textColorCenter : options.textColorOut);
            return view;
        }
    }
}
