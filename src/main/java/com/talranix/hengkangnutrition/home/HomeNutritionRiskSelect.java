/*
 * Shows the nutrition-risk selection layout; the screen has no code of its own beyond loading the
 * layout.
 */
package com.talranix.hengkangnutrition.home;

import android.app.Activity;
import android.os.Bundle;

import com.talranix.hengkangnutrition.app.R;

public class HomeNutritionRiskSelect extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_select);
    }
}
