/*
 * Subclasses androidx FileProvider with no added members, so it inherits all of FileProvider's
 * behavior unchanged.
 */
package com.pack.myshiftwork.Utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
