package s4

typealias h_2 = com.facebook.appevents.internal.FileDownloadTask
