/*
 * An empty Activity subclass that adds no behavior of its own.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;

public class BasicActivity extends Activity{
}
