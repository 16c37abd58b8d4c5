/*
 * Creates its view model after super.onCreate, through the activity's default view model factory.
 */
package com.velrotor.reader

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

/**
 * A screen injected through its Hilt base, holding a [DynamicActivityViewModel]. Nothing in the
 * code opens it.
 */
class DynamicActivity : Hilt_DynamicActivity() {

    /**
     * Set in onCreate; reading it earlier throws.
     */
    lateinit var viewModel: DynamicActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(DynamicActivityViewModel::class.java)
    }
}
