/*
 * Contract for indeterminate progress views whose animation speed can be adjusted.
 */
package com.zennolin.shop.widget.sweetdialog;

public interface Indeterminate {

    void setAnimationSpeed(float speed);
}
