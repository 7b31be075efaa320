package com.melvenix.android.util;

/**
 * The same helpers as {@link com.dornemex.eas.eclite.ui.utils.AndroidUtils}, under this package's name.
 */
public class AndroidUtils extends com.dornemex.eas.eclite.ui.utils.AndroidUtils {
}
