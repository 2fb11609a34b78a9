package t4

class d_2 {
    /** One model task: its use case, version and the address of its rule file. */
    interface b_2 {
        fun g(): String
        fun h(): Int
        fun e(): String?
    }
}
