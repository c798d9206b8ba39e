/*
 * Holds a fixed catalogue of eighteen vibration effects as two parallel arrays: a name table and a
 * table of JSON pattern texts, each keyed by the same position. The two static lookup methods turn
 * an integer index into either the name or the JSON text, and return null instead of throwing when
 * the index is outside the table. No state changes after class initialisation, and there is no
 * order in which the methods must be called. Callers pair a name with its pattern by passing the
 * same index to both lookups, so the two arrays must be kept in step.
 */
package app.haptics;

/**
 * Static-only holder with no instance fields or constructors of its own. Every lookup goes
 * straight to the two class-level arrays, so the class needs no setup beyond loading. Adding an
 * effect means appending one entry to each array at the same position, because the getters share
 * the index and check each array's own length. For example, inserting a name at position 3 without
 * also inserting a pattern there would shift every later name onto the wrong pattern.
 */
public class HapticPatterns {

    /**
     * Public compile-time constant string that nothing in this class reads. Because it is a static
     * final String initialised with a literal, Java copies its value into any class that refers to
     * it at compile time. Changing this text therefore only takes effect in other classes once
     * they are recompiled as well.
     */
    public static final String preBakedEffectKey = "PreBakedEffect";

    /**
     * Effect names, listed in alphabetical order, whose position is the index that getEffectName
     * and getEffectPattern accept. There are eighteen entries, positions 0 to 17, so
     * getEffectName(2) yields CLICK and getEffectName(17) yields TOGGLE_SWITCH. The final modifier
     * fixes only the array reference. Any code with access can still overwrite an element, and
     * that change would be seen by every later caller of getEffectName. Keep this list the same
     * length and order as effectPatterns, since the two arrays are matched purely by position.
     */
    public static final String[] effectNames = new String[]{
            "BOMB",
            "CAMERA_SHUTTER",
            "CLICK",
            "CYMBAL",
            "DOUBLE_CLICK",
            "DRUM",
            "FAILURE",
            "FIREWORKS",
            "GUNSHOT",
            "PLUCKING",
            "RAMP_UP",
            "SOFT_CLICK",
            "SUCCESS",
            "SWORD",
            "TAMBOURINE",
            "THUD",
            "TICK",
            "TOGGLE_SWITCH"
    };

    /**
     * JSON pattern texts, one per entry of effectNames and in the same order, giving eighteen
     * entries that line up index for index. Each text has a Metadata object with Version 1 and a
     * Pattern array of Event objects. Every Event has a Type of transient or continuous, a
     * RelativeTime, and Parameters holding an integer Frequency and Intensity. Continuous events
     * also carry a Duration and a four-point Curve whose Time values run from 0 up to exactly that
     * Duration. For example, the entry at index 0 has Duration 97 and curve times 0, 3, 74 and 97.
     */
    public static final String[] effectPatterns = new String[]{
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-05-26\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Duration\": 97,\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Curve\": [\n" +
                    "            {\n" +
                    "              \"Frequency\": 82,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 25,\n" +
                    "              \"Intensity\": 1.0,\n" +
                    "              \"Time\": 3\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -100,\n" +
                    "              \"Intensity\": 0.55,\n" +
                    "              \"Time\": 74\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -100,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 97\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"Frequency\": 54,\n" +
                    "          \"Intensity\": 100\n" +
                    "        },\n" +
                    "        \"Type\": \"continuous\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 63,\n" +
                    "          \"Intensity\": 79\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 105\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 62,\n" +
                    "          \"Intensity\": 45\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 131\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 27,\n" +
                    "          \"Intensity\": 18\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 176\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-04-05\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 92,\n" +
                    "          \"Intensity\": 71\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 92,\n" +
                    "          \"Intensity\": 60\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 45\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Duration\": 117,\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Curve\": [\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 0.45,\n" +
                    "              \"Time\": 29\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 1.0,\n" +
                    "              \"Time\": 115\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 117\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"Frequency\": 25,\n" +
                    "          \"Intensity\": 21\n" +
                    "        },\n" +
                    "        \"Type\": \"continuous\",\n" +
                    "        \"RelativeTime\": 80\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 70,\n" +
                    "          \"Intensity\": 100\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 212\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 58,\n" +
                    "          \"Intensity\": 31\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 257\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "    \"Metadata\":{\n" +
                    "        \"Created\":\"2021-02-22\",\n" +
                    "        \"Description\":\"Haptic editor design\",\n" +
                    "        \"Version\":1\n" +
                    "    },\n" +
                    "    \"Pattern\":[\n" +
                    "        {\n" +
                    "            \"Event\":{\n" +
                    "                \"Parameters\":{\n" +
                    "                    \"Frequency\":85,\n" +
                    "                    \"Intensity\":100\n" +
                    "                },\n" +
                    "                \"Type\":\"transient\",\n" +
                    "                \"RelativeTime\":0\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}",
            "{\n" +
                    "\t\"Metadata\": {\n" +
                    "\t\t\"Created\": \"2021-02-23\",\n" +
                    "\t\t\"Description\": \"Copy from my project_6\",\n" +
                    "\t\t\"Version\": 1\n" +
                    "\t},\n" +
                    "\t\"Pattern\": [{\n" +
                    "\t\t\"Event\": {\n" +
                    "\t\t\t\"Duration\": 158,\n" +
                    "\t\t\t\"Parameters\": {\n" +
                    "\t\t\t\t\"Curve\": [{\n" +
                    "\t\t\t\t\t\"Frequency\": 0,\n" +
                    "\t\t\t\t\t\"Intensity\": 0.0,\n" +
                    "\t\t\t\t\t\"Time\": 0\n" +
                    "\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\"Frequency\": 40,\n" +
                    "\t\t\t\t\t\"Intensity\": 1.0,\n" +
                    "\t\t\t\t\t\"Time\": 5\n" +
                    "\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\"Frequency\": -19,\n" +
                    "\t\t\t\t\t\"Intensity\": 0.51,\n" +
                    "\t\t\t\t\t\"Time\": 36\n" +
                    "\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\"Frequency\": 100,\n" +
                    "\t\t\t\t\t\"Intensity\": 0.0,\n" +
                    "\t\t\t\t\t\"Time\": 158\n" +
                    "\t\t\t\t}],\n" +
                    "\t\t\t\t\"Frequency\": 50,\n" +
                    "\t\t\t\t\"Intensity\": 100\n" +
                    "\t\t\t},\n" +
                    "\t\t\t\"Type\": \"continuous\",\n" +
                    "\t\t\t\"RelativeTime\": 0\n" +
                    "\t\t}\n" +
                    "\t}]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-02-22\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 70,\n" +
                    "          \"Intensity\": 94\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 70,\n" +
                    "          \"Intensity\": 74\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 101\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-02-23\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Duration\": 188,\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Curve\": [\n" +
                    "            {\n" +
                    "              \"Frequency\": -100,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -35,\n" +
                    "              \"Intensity\": 1.0,\n" +
                    "              \"Time\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -100,\n" +
                    "              \"Intensity\": 1.0,\n" +
                    "              \"Time\": 88\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -100,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 188\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"Frequency\": 31,\n" +
                    "          \"Intensity\": 100\n" +
                    "        },\n" +
                    "        \"Type\": \"continuous\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-05-25\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 41,\n" +
                    "          \"Intensity\": 73\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 70,\n" +
                    "          \"Intensity\": 83\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 57\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 53,\n" +
                    "          \"Intensity\": 57\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 115\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 68,\n" +
                    "          \"Intensity\": 44\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 182\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-05-26\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 62,\n" +
                    "          \"Intensity\": 100\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 78,\n" +
                    "          \"Intensity\": 97\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 169\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 78,\n" +
                    "          \"Intensity\": 88\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 206\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 62\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 231\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 81\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 267\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 55\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 302\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 82\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 371\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 66\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 411\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 47\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 500\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 46\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 585\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 34\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 649\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 95,\n" +
                    "          \"Intensity\": 8\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 787\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-05-26\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Duration\": 27,\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Curve\": [\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 1.0,\n" +
                    "              \"Time\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 1.0,\n" +
                    "              \"Time\": 26\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 27\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"Frequency\": 56,\n" +
                    "          \"Intensity\": 100\n" +
                    "        },\n" +
                    "        \"Type\": \"continuous\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "    \"Metadata\": {\n" +
                    "        \"Created\": \"2020-08-10\",\n" +
                    "        \"Description\": \"Haptic editor design\",\n" +
                    "        \"Version\": 1\n" +
                    "    },\n" +
                    "    \"Pattern\": [\n" +
                    "\t\t{\n" +
                    "            \"Event\": {\n" +
                    "                \"Parameters\": {\n" +
                    "                    \"Frequency\": 35,\n" +
                    "                    \"Intensity\": 100\n" +
                    "                },\n" +
                    "                \"Type\": \"transient\",\n" +
                    "                \"RelativeTime\": 0\n" +
                    "            }\n" +
                    "        },\n" +
                    "\t   {\n" +
                    "            \"Event\": {\n" +
                    "                \"Duration\":285,\n" +
                    "                \"Parameters\": {\n" +
                    "                    \"Curve\": [\n" +
                    "                        {\n" +
                    "                            \"Frequency\": 0,\n" +
                    "                            \"Intensity\": 0,\n" +
                    "                            \"Time\": 0\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"Frequency\": 0,\n" +
                    "                            \"Intensity\": 0.6,\n" +
                    "                            \"Time\": 12\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"Frequency\": 0,\n" +
                    "                            \"Intensity\": 0.1,\n" +
                    "                            \"Time\": 267\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"Frequency\": 0,\n" +
                    "                            \"Intensity\": 0,\n" +
                    "                            \"Time\": 285\n" +
                    "                        }\n" +
                    "                    ],\n" +
                    "                    \"Frequency\": 38,\n" +
                    "                    \"Intensity\": 66\n" +
                    "                },\n" +
                    "                \"Type\": \"continuous\",\n" +
                    "                \"RelativeTime\": 25\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-05-26\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Duration\": 233,\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Curve\": [\n" +
                    "            {\n" +
                    "              \"Frequency\": -72,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -28,\n" +
                    "              \"Intensity\": 0.26,\n" +
                    "              \"Time\": 101\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 0,\n" +
                    "              \"Intensity\": 1.0,\n" +
                    "              \"Time\": 232\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": 48,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 233\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"Frequency\": 68,\n" +
                    "          \"Intensity\": 38\n" +
                    "        },\n" +
                    "        \"Type\": \"continuous\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "    \"Metadata\":{\n" +
                    "        \"Created\":\"2021-02-22\",\n" +
                    "        \"Description\":\"Haptic editor design\",\n" +
                    "        \"Version\":1\n" +
                    "    },\n" +
                    "    \"Pattern\":[\n" +
                    "        {\n" +
                    "            \"Event\":{\n" +
                    "                \"Parameters\":{\n" +
                    "                    \"Frequency\":10,\n" +
                    "                    \"Intensity\":100\n" +
                    "                },\n" +
                    "                \"Type\":\"transient\",\n" +
                    "                \"RelativeTime\":0\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2021-02-22\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 81,\n" +
                    "          \"Intensity\": 58\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 81,\n" +
                    "          \"Intensity\": 100\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 106\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
            "{\n" +
                    "    \"Metadata\":{\n" +
                    "        \"Created\":\"2021-02-22\",\n" +
                    "        \"Description\":\"Haptic editor design\",\n" +
                    "        \"Version\":1\n" +
                    "    },\n" +
                    "    \"Pattern\":[\n" +
                    "       {\n" +
                    "      \"Event\" : {\n" +
                    "        \"Duration\" : 532,\n" +
                    "        \"Parameters\" : {\n" +
                    "          \"Curve\" : [\n" +
                    "            {\n" +
                    "              \"Time\" : 0,\n" +
                    "              \"Frequency\" : -100,\n" +
                    "              \"Intensity\" : 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Time\" : 52,\n" +
                    "              \"Frequency\" : 18,\n" +
                    "              \"Intensity\" : 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Time\" : 104,\n" +
                    "              \"Frequency\" : 21,\n" +
                    "              \"Intensity\" : 0.27\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Time\" : 532,\n" +
                    "              \"Frequency\" : 72,\n" +
                    "              \"Intensity\" : 0\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"Frequency\" : 56,\n" +
                    "          \"Intensity\" : 100\n" +
                    "        },\n" +
                    "        \"RelativeTime\" : 6,\n" +
                    "        \"Type\" : \"continuous\"\n" +
                    "      }\n" +
                    "     }\n" +
                    "    ]\n" +
                    "}",
            "{\n" +
                    "\t\"Metadata\": {\n" +
                    "\t\t\"Created\": \"2021-02-23\",\n" +
                    "\t\t\"Description\": \"Haptic editor design\",\n" +
                    "\t\t\"Version\": 1\n" +
                    "\t},\n" +
                    "\t\"Pattern\": [\n" +
                    "\t{\n" +
                    "\t\t\t\"Event\": {\n" +
                    "\t\t\t\t\"Duration\": 37,\n" +
                    "\t\t\t\t\"Parameters\": {\n" +
                    "\t\t\t\t\t\"Curve\": [\n" +
                    "\t\t\t\t\t{\n" +
                    "\t\t\t\t\t\t\t\"Frequency\": 0,\n" +
                    "\t\t\t\t\t\t\t\"Intensity\": 0.0,\n" +
                    "\t\t\t\t\t\t\t\"Time\": 0\n" +
                    "\t\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\t\"Frequency\": -63,\n" +
                    "\t\t\t\t\t\t\t\"Intensity\": 1.0,\n" +
                    "\t\t\t\t\t\t\t\"Time\": 5\n" +
                    "\t\t\t\t\t\t},\n" +
                    "\t\t\t\t\t\t{\n" +
                    "\t\t\t\t\t\t\t\"Frequency\": 53,\n" +
                    "\t\t\t\t\t\t\t\"Intensity\": 1.0,\n" +
                    "\t\t\t\t\t\t\t\"Time\": 32\n" +
                    "\t\t\t\t\t\t}, {\n" +
                    "\t\t\t\t\t\t\t\"Frequency\": -77,\n" +
                    "\t\t\t\t\t\t\t\"Intensity\": 0.0,\n" +
                    "\t\t\t\t\t\t\t\"Time\": 37\n" +
                    "\t\t\t\t\t\t}\n" +
                    "\t\t\t\t\t],\n" +
                    "\t\t\t\t\t\"Frequency\": 59,\n" +
                    "\t\t\t\t\t\"Intensity\": 100\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t\"Type\": \"continuous\",\n" +
                    "\t\t\t\t\"RelativeTime\": 0\n" +
                    "\t\t\t}\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"Event\": {\n" +
                    "\t\t\t\t\"Parameters\": {\n" +
                    "\t\t\t\t\t\"Frequency\": 88,\n" +
                    "\t\t\t\t\t\"Intensity\": 100\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t\"Type\": \"transient\",\n" +
                    "\t\t\t\t\"RelativeTime\": 52\n" +
                    "\t\t\t}\n" +
                    "\t\t},\n" +
                    "\t\t{\n" +
                    "\t\t\t\"Event\": {\n" +
                    "\t\t\t\t\"Parameters\": {\n" +
                    "\t\t\t\t\t\"Frequency\": 95,\n" +
                    "\t\t\t\t\t\"Intensity\": 40\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t\"Type\": \"transient\",\n" +
                    "\t\t\t\t\"RelativeTime\": 119\n" +
                    "\t\t\t}\n" +
                    "\t\t},\n" +
                    "\t\t{\n" +
                    "\t\t\t\"Event\": {\n" +
                    "\t\t\t\t\"Parameters\": {\n" +
                    "\t\t\t\t\t\"Frequency\": 95,\n" +
                    "\t\t\t\t\t\"Intensity\": 30\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t\"Type\": \"transient\",\n" +
                    "\t\t\t\t\"RelativeTime\": 176\n" +
                    "\t\t\t}\n" +
                    "\t\t}\n" +
                    "\t]\n" +
                    "}",
            "{\n" +
                    "    \"Metadata\":{\n" +
                    "        \"Created\":\"2021-02-22\",\n" +
                    "        \"Description\":\"Haptic editor design\",\n" +
                    "        \"Version\":1\n" +
                    "    },\n" +
                    "    \"Pattern\":[\n" +
                    "        {\n" +
                    "            \"Event\":{\n" +
                    "                \"Parameters\":{\n" +
                    "                    \"Frequency\":55,\n" +
                    "                    \"Intensity\":100\n" +
                    "                },\n" +
                    "                \"Type\":\"transient\",\n" +
                    "                \"RelativeTime\":0\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}",
            "{\n" +
                    "    \"Metadata\":{\n" +
                    "        \"Created\":\"2021-02-22\",\n" +
                    "        \"Description\":\"Haptic editor design\",\n" +
                    "        \"Version\":1\n" +
                    "    },\n" +
                    "    \"Pattern\":[\n" +
                    "        {\n" +
                    "            \"Event\":{\n" +
                    "                \"Parameters\":{\n" +
                    "                    \"Frequency\":100,\n" +
                    "                    \"Intensity\":100\n" +
                    "                },\n" +
                    "                \"Type\":\"transient\",\n" +
                    "                \"RelativeTime\":0\n" +
                    "            }\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}",
            "{\n" +
                    "  \"Metadata\": {\n" +
                    "    \"Created\": \"2020-08-10\",\n" +
                    "    \"Description\": \"Haptic editor design\",\n" +
                    "    \"Version\": 1\n" +
                    "  },\n" +
                    "  \"Pattern\": [\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Duration\": 45,\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Curve\": [\n" +
                    "            {\n" +
                    "              \"Frequency\": -20,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -20,\n" +
                    "              \"Intensity\": 0.2,\n" +
                    "              \"Time\": 10\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -20,\n" +
                    "              \"Intensity\": 0.4,\n" +
                    "              \"Time\": 35\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Frequency\": -20,\n" +
                    "              \"Intensity\": 0.0,\n" +
                    "              \"Time\": 45\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"Frequency\": 50,\n" +
                    "          \"Intensity\": 100\n" +
                    "        },\n" +
                    "        \"Type\": \"continuous\",\n" +
                    "        \"RelativeTime\": 0\n" +
                    "      }\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Event\": {\n" +
                    "        \"Parameters\": {\n" +
                    "          \"Frequency\": 90,\n" +
                    "          \"Intensity\": 100\n" +
                    "        },\n" +
                    "        \"Type\": \"transient\",\n" +
                    "        \"RelativeTime\": 56\n" +
                    "      }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}",
    };

    /**
     * Looks up a name by position and returns null instead of throwing for any index outside 0 to
     * effectNames.length - 1. Callers must check for null before using the result, because a bad
     * index never raises an exception. The method does no parsing and takes no copy; it hands back
     * the same String reference stored in the array.
     */
    public static String getEffectName(int preBakeIndex) {
        // Both bounds are checked explicitly, since a plain array read would throw
        // ArrayIndexOutOfBoundsException for negative or too-large values. With eighteen names, -1
        // and 18 fail this test, while 0 and 17 pass. The limit comes from effectNames.length
        // rather than a fixed number, so appending a name widens the accepted range automatically.
        if (preBakeIndex < 0 || preBakeIndex >= effectNames.length) {
            // Null is the only signal of a bad index, for example getEffectName(18) or
            // getEffectName(-5). No message or exception explains why the lookup failed, so a
            // caller cannot tell an out-of-range index from any other cause of a missing name.
            return null;
        }
        // The index is known to be in range at this point, so the read cannot throw. As a worked
        // case, index 7 returns FIREWORKS, and passing 7 to getEffectPattern returns the JSON text
        // with twelve transient events.
        return effectNames[preBakeIndex];
    }

    /**
     * Returns the raw JSON text at the given position, or null for any index outside the pattern
     * array. The text is not parsed or validated here, so turning it into events is left to the
     * caller. Pass the same index used with getEffectName to get the pattern that belongs with
     * that name.
     */
    public static String getEffectPattern(int preBakeIndex) {
        // The range is checked against effectPatterns.length, not effectNames.length. If the two
        // arrays ever differed in length, one getter could return null for an index that the other
        // accepts. At present both arrays hold eighteen entries, so the valid range 0 to 17 is the
        // same for both getters.
        if (preBakeIndex < 0 || preBakeIndex >= effectPatterns.length) {
            // An out-of-range index gives null rather than an empty string or an exception.
            // Callers that pass the result straight to a JSON parser must therefore guard against
            // null first.
            return null;
        }
        // Returns the stored string itself, unparsed. For example, index 2 gives a pattern with a
        // single transient event at RelativeTime 0 with Frequency 85 and Intensity 100. Index 4
        // gives two transients at RelativeTime 0 and 101, with intensities 94 and 74.
        return effectPatterns[preBakeIndex];
    }
}
