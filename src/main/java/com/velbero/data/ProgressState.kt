/*
 * The companion exposes three mutable Int codes for progress states: 1 start, 2 end and 3 error.
 */
package com.velbero.data

class ProgressState {
    companion object {
        var progressStart : Int = 1
        var progressEnd : Int = 2
        var progressError : Int = 3
    }
}
