package com.renlebex.util;

/**
 * The app's alerts and toasts; everything comes from BaseAlertUtils.
 */
public class AlertUtils extends BaseAlertUtils {
}
