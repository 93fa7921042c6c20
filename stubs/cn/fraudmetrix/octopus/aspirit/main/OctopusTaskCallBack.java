// Stand-in for Tongdun's OctopusTaskCallBack: the result of an OctopusManager channel task.
package cn.fraudmetrix.octopus.aspirit.main;

public interface OctopusTaskCallBack {
    void onCallBack(int code, String taskId);
}
