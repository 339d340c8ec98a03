package org.fennerex.base.activity;

/**
 * States of the main screen's panorama: Startup until a viewpoint is loading, Initial while the
 * first sectors load (drawing off), Calculating while the rest loads, Done when all is loaded.
 */
enum PanoramaState {
    Startup, Initial, Calculating, Done
}
