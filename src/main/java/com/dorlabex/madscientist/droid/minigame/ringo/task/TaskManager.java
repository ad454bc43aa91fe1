package com.dorlabex.madscientist.droid.minigame.ringo.task;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tasks of the game loop and runs them in the order they were added.
 */
public class TaskManager {

    private static final TaskManager instance = new TaskManager();

    private final List<ITask> tasks = new ArrayList<ITask>();

    public static TaskManager getInstance() {
        return instance;
    }

    public synchronized void add(ITask task, ITask.Priority priority) {
        tasks.add(task);
    }

    public synchronized void loop(float delta, Canvas canvas) {
        for(ITask task : tasks) {
            task.loop(delta, canvas);
        }
    }

    /**
     * Tears every task down and forgets them, so that the next game starts clean.
     */
    public synchronized void dest() {
        for(ITask task : tasks) {
            task.dest();
        }
        tasks.clear();
    }
}
