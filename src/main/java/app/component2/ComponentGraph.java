/*
 * Wires a graph of memoized providers around Event objects: each Event receives the shared
 * AppComponent, this graph, a distinct id from 0 to 17, and the constant 15. Fifteen results are
 * kept in Provider fields, while three more become delegates of TaskWrapper holders that are
 * created empty and filled later in the constructor. The scope is stored first, and the graph
 * itself is handed to every Event before construction finishes.
 */
package app.component2;

import tasks.TaskWrapper;

import graph.GraphScope;

import javax.inject.Provider;
import inject.Memoization;

import events.Event;

public final class ComponentGraph {
    public final GraphScope scope;

    public final Provider firstLazy;

    public final Provider secondLazy;

    public final Provider thirdLazy;

    public final TaskWrapper firstHolder;

    public final TaskWrapper secondHolder;

    public final TaskWrapper thirdHolder;

    public final Provider fourthLazy;

    public final Provider fifthLazy;

    public final Provider sixthLazy;

    public final Provider seventhLazy;

    public final Provider eighthLazy;

    public final Provider ninthLazy;

    public final Provider tenthLazy;

    public final Provider eleventhLazy;

    public final Provider twelfthLazy;

    public final Provider thirteenthLazy;

    public final Provider fourteenthLazy;

    public final Provider fifteenthLazy;

    public ComponentGraph(AppComponent component, GraphScope scope) {
        this.scope = scope;
        this.firstLazy = Memoization.memoize(new Event(component, this, 2, 15));
        this.secondLazy = Memoization.memoize(new Event(component, this, 1, 15));
        this.thirdLazy = Memoization.memoize(new Event(component, this, 4, 15));
        // All three holders take the same arguments (9, false) and must exist before setDelegate
        // is called on them.
        this.firstHolder = new TaskWrapper(9, false);
        this.secondHolder = new TaskWrapper(9, false);
        this.thirdHolder = new TaskWrapper(9, false);
        this.fourthLazy = Memoization.memoize(new Event(component, this, 9, 15));
        // Delegates are attached out of order: thirdHolder gets id 8 and secondHolder id 7 here,
        // while firstHolder gets id 3 only after eighthLazy.
        TaskWrapper.setDelegate(this.thirdHolder, Memoization.memoize(new Event(component, this, 8, 15)));
        TaskWrapper.setDelegate(this.secondHolder, Memoization.memoize(new Event(component, this, 7, 15)));
        this.fifthLazy = Memoization.memoize(new Event(component, this, 10, 15));
        this.sixthLazy = Memoization.memoize(new Event(component, this, 11, 15));
        this.seventhLazy = Memoization.memoize(new Event(component, this, 6, 15));
        this.eighthLazy = Memoization.memoize(new Event(component, this, 5, 15));
        TaskWrapper.setDelegate(this.firstHolder, Memoization.memoize(new Event(component, this, 3, 15)));
        this.ninthLazy = Memoization.memoize(new Event(component, this, 13, 15));
        this.tenthLazy = Memoization.memoize(new Event(component, this, 14, 15));
        this.eleventhLazy = Memoization.memoize(new Event(component, this, 12, 15));
        this.twelfthLazy = Memoization.memoize(new Event(component, this, 15, 15));
        this.thirteenthLazy = Memoization.memoize(new Event(component, this, 17, 15));
        this.fourteenthLazy = Memoization.memoize(new Event(component, this, 16, 15));
        // Id 0 is assigned last, completing the 0–17 set.
        this.fifteenthLazy = Memoization.memoize(new Event(component, this, 0, 15));
    }
}
