package com.pack.myshiftwork;

import android.support.v4.content.FileProvider;

/**
 * Empty subclass of the support FileProvider, so the app can declare its own provider.
 */
public class GenericFileProvider extends FileProvider {

}
