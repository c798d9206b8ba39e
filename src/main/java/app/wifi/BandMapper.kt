package app.wifi

// 频段取值 1/2 分别映射为 2/4，其余映射为 1
fun toCompatBand(band: Int): Int {
    // Maps 1 to 2 and 2 to 4. Every other value becomes 1.
    return when (band) {
        1 -> 2
        2 -> 4
        else -> 1
    }
}

// 频段取值 2/4 分别映射为 1/2，其余映射为 0
fun fromCompatBand(band: Int): Int {
    // The reverse of toCompatBand for 2 and 4. Every other value, including 1, becomes 0.
    return when (band) {
        2 -> 1
        4 -> 2
        else -> 0
    }
}
