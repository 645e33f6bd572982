package app.belronia.ui.dialog;

import belronia.dialog.AddNumberDialog;

/**
 * The number entry dialog of the call assistant lists; subclasses add the number to their list.
 */
public abstract class BaseAddNumberDialog extends AddNumberDialog {
}
