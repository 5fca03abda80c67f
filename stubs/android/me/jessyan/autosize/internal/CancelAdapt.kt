// Stand-in for the screen adaptation library's marker: an activity implementing it keeps the
// system density.
package me.jessyan.autosize.internal

interface CancelAdapt
