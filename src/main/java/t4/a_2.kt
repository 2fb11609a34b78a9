package t4

typealias a_2 = com.facebook.appevents.ml.MTensor
