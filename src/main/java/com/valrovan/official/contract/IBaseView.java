/*
 * Shared by every contract View: progress dialog, error text and closing the screen.
 */
package com.valrovan.official.contract;

/**
 * 所有界面共有的View方法
 */
public interface IBaseView {
    void showProgressDialog();

    void hideProgressDialog();

    void showError(String error);

    void quit();
}
