/*
 * Lists the window actions a hosted web page may trigger, such as retitling, closing, toasts,
 * logging out and clearing history.
 */
package com.valrovan.official.common;

/**
 * 网页通过 "valrovanJS" 调用的方法
 */
public interface WebViewJS {
    interface UI {
        void setTitle(String title);

        void close();

        void logout();

        void showToast(String msg);

        void exit();

        void clearHistory();
    }
}
