/*
 * Turns a CoreEntity row, whose columns are the strings data1 to data100, into a value of the
 * converter's target type, and rewrites query maps so their keys use those column names. When the
 * target is String or a primitive class, convert parses only data1. For any other target it builds
 * an instance and fills each FieldIndex-annotated field from the column with that index.
 * convertQuery uses the same annotations to turn field-name keys into "dataN" keys. The two
 * companion factories only build converters, and the only state a converter holds is what its
 * constructor receives.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import com.heytap.nearx.tangramconfig.api.EntityConverter
import com.heytap.nearx.tangramconfig.api.QueryConverter
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.util.LogUtils
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * One instance serves both directions for a single target type: reading rows into T and
 * translating query keys. The annotations and retrofit values are kept but are not read by any
 * method here.
 */
class EntityConverterImpl<T> constructor(
    val type: Type,
    val annotations: Array<Annotation>,
    val retrofit: TangramConfigCtrl
) : EntityConverter<CoreEntity, T>, QueryConverter<Map<String, String>> {

    companion object {
        /**
         * Builds a converter for every requested type without checking it. Each call returns a new
         * instance.
         */
        val DEFAULT: EntityConverter.Factory =
            object : EntityConverter.Factory() {
                override fun <T> entityConverter(
                    type: Type,
                    annotations: Array<Annotation>,
                    retrofit: TangramConfigCtrl
                ): EntityConverter<CoreEntity, T>? {
                    // T is taken from the call site, so type and T must agree; the later casts to
                    // T are unchecked.
                    return EntityConverterImpl<T>(type, annotations, retrofit)
                }
            }

        /**
         * Unlike DEFAULT, this factory handles only conversions whose input is CoreEntity and
         * defers all others.
         */
        val CoreEntityFactory: EntityConverter.ConverterFactory =
            object : EntityConverter.ConverterFactory() {
                override fun <In : Any?, Out : Any?> createConverter(
                    retrofit: TangramConfigCtrl,
                    inType: Type,
                    outType: Type
                ): EntityConverter<In, Out>? {
                    if (inType == CoreEntity::class.java) {
                        // In is known to be CoreEntity here, so the unchecked cast matches
                        // convert's real parameter type.
                        return EntityConverterImpl<Out>(outType, emptyArray(), retrofit) as EntityConverter<In, Out>
                    }
                    // Leaves every other input type to the base factory's own behaviour.
                    return super.createConverter(retrofit, inType, outType)
                }
            }
    }

    /**
     * Parses one column string into a field's type and returns null when parsing fails or the type
     * is not listed. For example, "42" gives 42 for an Int field and "4x2" gives null. Boolean is
     * true only for "true" in any letter case, so "1" gives false. Kotlin's Int::class.java is the
     * primitive int class, so a field typed Int? (java.lang.Integer) does not match and gets null.
     */
    private fun convertToBase(entity: String, type: Type): Any? {
        return when (type) {
            String::class.java -> entity
            Short::class.java -> entity.toShortOrNull()
            Int::class.java -> entity.toIntOrNull()
            Long::class.java -> entity.toLongOrNull()
            Float::class.java -> entity.toFloatOrNull()
            Double::class.java -> entity.toDoubleOrNull()
            Boolean::class.java -> entity.toBoolean()
            else -> null
        }
    }

    /**
     * Scalar targets read only data1, and a failed parse yields null instead of throwing. Every
     * other type goes through reflective object mapping.
     */
    override fun convert(value: CoreEntity): T? {
        return when (type) {
            String::class.java -> value.data1 as T
            Short::class.java -> value.data1.toShortOrNull() as T
            Int::class.java -> value.data1.toIntOrNull() as T
            Long::class.java -> value.data1.toLongOrNull() as T
            Float::class.java -> value.data1.toFloatOrNull() as T
            Double::class.java -> value.data1.toDoubleOrNull() as T
            Boolean::class.java -> value.data1.toBoolean() as T
            else -> convertToObj(value)
        }
    }

    /**
     * Needs type to be a concrete Class with an accessible no-argument constructor. Any reflection
     * failure, including a non-Class type such as a parameterized one, is caught below, so the
     * method returns null instead of throwing.
     */
    private fun convertToObj(entity: CoreEntity): T? {
        try {
            //T的类型
            val tClass = type as Class<T>
            //获取T的实例
            val instance = tClass.newInstance() ?: return null
            // Only fields declared on the class itself are visited. Fields inherited from a
            // superclass are never filled.
            for (field in tClass.declaredFields) {
                // Fields without FieldIndex are left at whatever value the constructor gave them.
                val index = field.getAnnotation(FieldIndex::class.java) ?: continue
                // Index n selects column dataN, so @FieldIndex(3) reads data3. An index outside 1
                // to 100 gives null and the field is skipped.
                val entityVal = when (index.index) {
                    1 -> convertToBase(entity.data1, field.type)
                    2 -> convertToBase(entity.data2, field.type)
                    3 -> convertToBase(entity.data3, field.type)
                    4 -> convertToBase(entity.data4, field.type)
                    5 -> convertToBase(entity.data5, field.type)
                    6 -> convertToBase(entity.data6, field.type)
                    7 -> convertToBase(entity.data7, field.type)
                    8 -> convertToBase(entity.data8, field.type)
                    9 -> convertToBase(entity.data9, field.type)
                    10 -> convertToBase(entity.data10, field.type)
                    11 -> convertToBase(entity.data11, field.type)
                    12 -> convertToBase(entity.data12, field.type)
                    13 -> convertToBase(entity.data13, field.type)
                    14 -> convertToBase(entity.data14, field.type)
                    15 -> convertToBase(entity.data15, field.type)
                    16 -> convertToBase(entity.data16, field.type)
                    17 -> convertToBase(entity.data17, field.type)
                    18 -> convertToBase(entity.data18, field.type)
                    19 -> convertToBase(entity.data19, field.type)
                    20 -> convertToBase(entity.data20, field.type)
                    21 -> convertToBase(entity.data21, field.type)
                    22 -> convertToBase(entity.data22, field.type)
                    23 -> convertToBase(entity.data23, field.type)
                    24 -> convertToBase(entity.data24, field.type)
                    25 -> convertToBase(entity.data25, field.type)
                    26 -> convertToBase(entity.data26, field.type)
                    27 -> convertToBase(entity.data27, field.type)
                    28 -> convertToBase(entity.data28, field.type)
                    29 -> convertToBase(entity.data29, field.type)
                    30 -> convertToBase(entity.data30, field.type)
                    31 -> convertToBase(entity.data31, field.type)
                    32 -> convertToBase(entity.data32, field.type)
                    33 -> convertToBase(entity.data33, field.type)
                    34 -> convertToBase(entity.data34, field.type)
                    35 -> convertToBase(entity.data35, field.type)
                    36 -> convertToBase(entity.data36, field.type)
                    37 -> convertToBase(entity.data37, field.type)
                    38 -> convertToBase(entity.data38, field.type)
                    39 -> convertToBase(entity.data39, field.type)
                    40 -> convertToBase(entity.data40, field.type)
                    41 -> convertToBase(entity.data41, field.type)
                    42 -> convertToBase(entity.data42, field.type)
                    43 -> convertToBase(entity.data43, field.type)
                    44 -> convertToBase(entity.data44, field.type)
                    45 -> convertToBase(entity.data45, field.type)
                    46 -> convertToBase(entity.data46, field.type)
                    47 -> convertToBase(entity.data47, field.type)
                    48 -> convertToBase(entity.data48, field.type)
                    49 -> convertToBase(entity.data49, field.type)
                    50 -> convertToBase(entity.data50, field.type)
                    51 -> convertToBase(entity.data51, field.type)
                    52 -> convertToBase(entity.data52, field.type)
                    53 -> convertToBase(entity.data53, field.type)
                    54 -> convertToBase(entity.data54, field.type)
                    55 -> convertToBase(entity.data55, field.type)
                    56 -> convertToBase(entity.data56, field.type)
                    57 -> convertToBase(entity.data57, field.type)
                    58 -> convertToBase(entity.data58, field.type)
                    59 -> convertToBase(entity.data59, field.type)
                    60 -> convertToBase(entity.data60, field.type)
                    61 -> convertToBase(entity.data61, field.type)
                    62 -> convertToBase(entity.data62, field.type)
                    63 -> convertToBase(entity.data63, field.type)
                    64 -> convertToBase(entity.data64, field.type)
                    65 -> convertToBase(entity.data65, field.type)
                    66 -> convertToBase(entity.data66, field.type)
                    67 -> convertToBase(entity.data67, field.type)
                    68 -> convertToBase(entity.data68, field.type)
                    69 -> convertToBase(entity.data69, field.type)
                    70 -> convertToBase(entity.data70, field.type)
                    71 -> convertToBase(entity.data71, field.type)
                    72 -> convertToBase(entity.data72, field.type)
                    73 -> convertToBase(entity.data73, field.type)
                    74 -> convertToBase(entity.data74, field.type)
                    75 -> convertToBase(entity.data75, field.type)
                    76 -> convertToBase(entity.data76, field.type)
                    77 -> convertToBase(entity.data77, field.type)
                    78 -> convertToBase(entity.data78, field.type)
                    79 -> convertToBase(entity.data79, field.type)
                    80 -> convertToBase(entity.data80, field.type)
                    81 -> convertToBase(entity.data81, field.type)
                    82 -> convertToBase(entity.data82, field.type)
                    83 -> convertToBase(entity.data83, field.type)
                    84 -> convertToBase(entity.data84, field.type)
                    85 -> convertToBase(entity.data85, field.type)
                    86 -> convertToBase(entity.data86, field.type)
                    87 -> convertToBase(entity.data87, field.type)
                    88 -> convertToBase(entity.data88, field.type)
                    89 -> convertToBase(entity.data89, field.type)
                    90 -> convertToBase(entity.data90, field.type)
                    91 -> convertToBase(entity.data91, field.type)
                    92 -> convertToBase(entity.data92, field.type)
                    93 -> convertToBase(entity.data93, field.type)
                    94 -> convertToBase(entity.data94, field.type)
                    95 -> convertToBase(entity.data95, field.type)
                    96 -> convertToBase(entity.data96, field.type)
                    97 -> convertToBase(entity.data97, field.type)
                    98 -> convertToBase(entity.data98, field.type)
                    99 -> convertToBase(entity.data99, field.type)
                    100 -> convertToBase(entity.data100, field.type)
                    else -> null
                }
                // A null result, whether from a failed parse or an unsupported type, leaves the
                // field's existing value unchanged rather than clearing it.
                entityVal?.also {
                    // Needed so that private fields, which Kotlin properties compile to, can be
                    // written.
                    field.isAccessible = true
                    field.set(instance, it)
                }
            }
            return instance
        } catch (e: Exception) {
            // The exception is logged and the method falls through to return null.
            LogUtils.w("EntityConverterImpl", e.message ?: "convertToObjError", e)
        }
        return null
    }

    override fun convertQuery(value: Map<String, String>): Map<String, String> {
        try {
            val any = Any::class.java
            val target = type as Class<T>
            // Object is not assignable from primitive classes such as int, so scalar targets and
            // String skip the rewrite and get the caller's map back unchanged.
            if (any.isAssignableFrom(target) && target != String::class.java) {
                // Values are non-null here because only keys present in value are looked up, and
                // ConcurrentHashMap rejects null values.
                val data = ConcurrentHashMap<String, String>()
                val list = target.declaredFields
                    .filter { value.containsKey(it.name) }
                // 将字段名映射为对应的 dataN 列名
                list.forEach {
                    // When two fields share an index, the later field in declaredFields order
                    // overwrites the earlier entry.
                    it.getAnnotation(FieldIndex::class.java)?.also { index ->
                        data["data${index.index}"] = value[it.name].toString()
                    }
                }
                // The result is a new map, so the caller's map is never modified.
                return data
            }
        } catch (e: Exception) {
            // A non-Class type makes the cast above throw. The failure is logged and the original
            // query is returned.
            LogUtils.w("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
        return value
    }
}
