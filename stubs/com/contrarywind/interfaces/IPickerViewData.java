// Stand-in for Android-PickerView (com.contrarywind): a picker item that names its own display text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
