/*
 * Empty DialogFragment base giving dialog fragments a shared parent type.
 */
package com.telnobex.base;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
}
