/*
 * Holds precompiled regular expressions for announce-list paths, semicolon-separated tracker
 * lists, username and email checks, error labels in returned HTML forms, and simple lowercase tags
 * without attributes.
 */
package weldafen.torrentz2;

import java.util.regex.Pattern;

public class Patterns
{
	public static final Pattern announceListPattern = Pattern.compile("/announcelist_([0-9]+)");
	public static final Pattern trackersPattern = Pattern.compile("(.+?; )");
	public static final Pattern usernamePattern = Pattern.compile("^[a-zA-Z0-9-_]{3,16}$");
	/**
	 * Group 1 is the text after the "r" prefix of the label's for attribute; group 2 is the red
	 * error message.
	 */
	public static final Pattern errorLabelPattern = Pattern.compile("<label for=\"r(.+?)\">.+? <small style=\"color: #FF0000\">(.+?)</small></label>");
	public static final Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9.!#$%&amp;'*+-/=?\\^_`{|}~-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*$");
	public static final Pattern htmlTagPattern = Pattern.compile("</?[a-z]+>");
}
