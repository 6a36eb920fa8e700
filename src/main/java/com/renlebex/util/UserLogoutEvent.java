package com.renlebex.util;

/**
 * Posted when the local user is logged out.
 */
public class UserLogoutEvent {
}
