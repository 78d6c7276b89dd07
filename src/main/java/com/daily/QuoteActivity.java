package com.daily;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The quote screen that Splash opens.
 */
public class QuoteActivity extends AppCompatActivity {
	}
