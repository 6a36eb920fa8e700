package com.renlebex.model;

/**
 * The lightweight activity of feeds and listings.
 */
public class LeanActivity extends Activity {
}
