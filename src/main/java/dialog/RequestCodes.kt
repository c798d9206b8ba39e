/*
 * Gathers integer request codes as compile-time constants, each named after its own value. The
 * values lie between 2001 and 2090 but are not contiguous; for instance, no constant equals 2047.
 */
package dialog

/**
 * Since the object holds only const vals, each use site inlines the value, so every caller must be
 * recompiled after a value changes.
 */
object RequestCodes {
    const val CODE_2034 = 2034
    const val CODE_2087 = 2087
    const val CODE_2035 = 2035
    const val CODE_2088 = 2088
    const val CODE_2036 = 2036
    const val CODE_2089 = 2089
    const val CODE_2037 = 2037
    const val CODE_2090 = 2090
    const val CODE_2038 = 2038
    const val CODE_2001 = 2001
    const val CODE_2039 = 2039
    /**
     * CODE_2090_ALT has the same value as CODE_2090, so a comparison or when branch on the request
     * code cannot tell them apart. In a when that lists both, the first matching branch handles
     * 2090.
     */
    const val CODE_2090_ALT = 2090
    const val CODE_2040 = 2040
    const val CODE_2041 = 2041
    const val CODE_2042 = 2042
    const val CODE_2043 = 2043
    const val CODE_2044 = 2044
    const val CODE_2045 = 2045
    const val CODE_2046 = 2046
    const val CODE_2048 = 2048
    const val CODE_2049 = 2049
    const val CODE_2050 = 2050
    const val CODE_2051 = 2051
    const val CODE_2052 = 2052
    const val CODE_2053 = 2053
    const val CODE_2054 = 2054
    const val CODE_2055 = 2055
    const val CODE_2056 = 2056
    const val CODE_2057 = 2057
    const val CODE_2058 = 2058
    const val CODE_2059 = 2059
    const val CODE_2060 = 2060
    const val CODE_2061 = 2061
    /**
     * CODE_2001_ALT equals CODE_2001 in the same way, so both names select the same case wherever
     * 2001 is matched.
     */
    const val CODE_2001_ALT = 2001
    const val CODE_2062 = 2062
    const val CODE_2002 = 2002
    const val CODE_2063 = 2063
    const val CODE_2007 = 2007
    const val CODE_2064 = 2064
    const val CODE_2008 = 2008
    const val CODE_2065 = 2065
    const val CODE_2011 = 2011
    const val CODE_2066 = 2066
    const val CODE_2013 = 2013
    const val CODE_2067 = 2067
    const val CODE_2015 = 2015
    const val CODE_2068 = 2068
    const val CODE_2016 = 2016
    const val CODE_2069 = 2069
    const val CODE_2017 = 2017
    const val CODE_2070 = 2070
    const val CODE_2018 = 2018
    const val CODE_2071 = 2071
    const val CODE_2019 = 2019
    const val CODE_2072 = 2072
    const val CODE_2020 = 2020
    const val CODE_2073 = 2073
    const val CODE_2021 = 2021
    const val CODE_2074 = 2074
    const val CODE_2022 = 2022
    const val CODE_2075 = 2075
    const val CODE_2023 = 2023
    const val CODE_2076 = 2076
    const val CODE_2024 = 2024
    const val CODE_2077 = 2077
    const val CODE_2025 = 2025
    const val CODE_2078 = 2078
    const val CODE_2026 = 2026
    const val CODE_2079 = 2079
    const val CODE_2027 = 2027
    const val CODE_2080 = 2080
    const val CODE_2028 = 2028
    const val CODE_2081 = 2081
    const val CODE_2029 = 2029
    const val CODE_2082 = 2082
    const val CODE_2030 = 2030
    const val CODE_2083 = 2083
    const val CODE_2031 = 2031
    const val CODE_2084 = 2084
    const val CODE_2032 = 2032
    const val CODE_2085 = 2085
    const val CODE_2033 = 2033
    const val CODE_2086 = 2086
}
