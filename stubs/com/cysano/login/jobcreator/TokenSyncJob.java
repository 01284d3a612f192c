// Stand-in for the Cysano sign-in SDK's token sync job: nobody is signed in, so there is nothing to sync.
package com.cysano.login.jobcreator;

public class TokenSyncJob {

    public static void runTokenJobImmediately() {
    }
}
