// Stand-in for the host app's plug-in SDK.
package com.elvator.thirdapp.plugin;

public abstract class ShortcutTask {

    private boolean proccessing;

    /** Runs the task; isProccessing() is true while it runs. */
    public void execute(ISupport iSupport) {
        proccessing = true;
        try {
            run(iSupport);
        } finally {
            proccessing = false;
        }
    }

    protected abstract void run(ISupport iSupport);

    public boolean isProccessing() {
        return proccessing;
    }
}
