// Stand-in for the component widget library's data-binding mapper: it maps no layouts of its own.
package com.support.component;

public class DataBinderMapperImpl extends com.support.card.DataBinderMapperImpl {
}
