// Stand-in for Firebase JobDispatcher: what a JobService is told about the job it runs.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    String getTag();

    Bundle getExtras();
}
