/*
 * Declares a single callback for sending the user to the login page.
 */
package com.veldezo.mall.activity.common;

public interface SPIViewController {
    public void gotoLoginPage();
}
