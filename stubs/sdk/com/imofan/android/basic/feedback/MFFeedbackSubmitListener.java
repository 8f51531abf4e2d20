// Stand-in for the Mofang feedback SDK's submit callback.
package com.imofan.android.basic.feedback;

public interface MFFeedbackSubmitListener {
    void onSubmitSucceeded(MFFeedback feedback);

    void onSubmitFailed();
}
