// Stand-in for the account network library's console log sink.
package app.cloud.log;

public interface CloudConsoleLogProvider {
}
