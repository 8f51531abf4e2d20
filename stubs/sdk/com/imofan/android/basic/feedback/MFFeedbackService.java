// Stand-in for the Mofang feedback SDK: a submission is accepted at once.
package com.imofan.android.basic.feedback;

import android.content.Context;

public class MFFeedbackService {

    public static void submit(Context context, MFFeedback feedback, MFFeedbackSubmitListener listener) {
        listener.onSubmitSucceeded(feedback);
    }
}
