package com.lorretia.zmzjz.base;

/**
 * View of a contract; its presenter hands itself over through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
