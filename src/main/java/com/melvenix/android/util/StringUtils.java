package com.melvenix.android.util;

/**
 * The same helpers as {@link com.dornemex.eas.eclite.ui.utils.StringUtils}, under this package's name.
 */
public class StringUtils extends com.dornemex.eas.eclite.ui.utils.StringUtils {
}
