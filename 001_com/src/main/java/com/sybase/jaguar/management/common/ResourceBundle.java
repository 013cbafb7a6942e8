package com.sybase.jaguar.management.common;

import java.util.ListResourceBundle;

/**
 * The texts of the common dialogs and wizard frames, by the keys CommonResources.getString is
 * called with.
 */
public class ResourceBundle extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents =
    {
        { "cmnBackButton", "< Back" },
        { "cmnNextButton", "Next >" },
        { "cmnFinishButton", "Finish" },
        { "cmnCancelButton", "Cancel" },
        { "cmnHelpButton", "Help" },
        { "cmnOKButton", "OK" },
        { "cmnYesButton", "Yes" },
        { "cmnNoButton", "No" },
        { "cmnShowDetails", "Show Details" },
        { "cmnUnexpectedTitle", "Unexpected Error" },
        { "cmnUnexpectedMsg", "An unexpected error occurred: {0}" },
    };
}
