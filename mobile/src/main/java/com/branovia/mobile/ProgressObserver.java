package com.branovia.mobile;

/**
 * Watches a long piece of work, such as a refresh or a download: it is told each step and asked
 * whether the user stopped the work.
 */
public interface ProgressObserver {

    public void setWorkProgressMessage(String message);

    public void updateWorkProgress();

    /**
     * Work checks this between steps and returns early when it is true.
     */
    public boolean isWorkStopped();
}
