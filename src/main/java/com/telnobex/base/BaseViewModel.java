/*
 * Empty ViewModel base giving view models a shared parent type.
 */
package com.telnobex.base;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
