/*
 * Callback that receives the password once its input is complete.
 */
package com.bravirel.doloqo.widget.pay;

public interface OnPasswordInputFinish {
	void inputFinish(String password);
}
