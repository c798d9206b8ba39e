// Stand-in for the device OS's NetworkTemplate wrapper (carried as a value).
package com.calvofen.inner.net;

public class NetworkTemplateWrapper {
}
