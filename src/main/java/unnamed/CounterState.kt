/*
 * Holds a count fixed at zero beside a BehaviorSubject replaying its latest Int.
 */
package unnamed

import io.reactivex.subjects.BehaviorSubject

class CounterState {

    val count: Int = 0

    val countSubject: BehaviorSubject<Int> = BehaviorSubject.create()
}
