// Stand-in for MediaPipe tasks (an on-device ML engine, not served here): how a vision task is fed.
package com.google.mediapipe.tasks.vision.core

enum class RunningMode { IMAGE, VIDEO, LIVE_STREAM }
