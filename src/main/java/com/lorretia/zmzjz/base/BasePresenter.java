package com.lorretia.zmzjz.base;

/**
 * Presenter of a contract; start() is its entry point.
 */
public interface BasePresenter {

    void start();
}
