/*
 * Declares an empty class with no members, fields or superclass.
 */
package in.zing.secretrecipe.fragments;

public class WebViewFragment  {
}
