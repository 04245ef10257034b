package com.google.android.apps.common.testing.ui.espresso.base;

import dagger.Module;

/**
 * The Dagger module of Espresso's base layer, included by the EspressoModule.
 */
@Module
public class BaseLayerModule { }
