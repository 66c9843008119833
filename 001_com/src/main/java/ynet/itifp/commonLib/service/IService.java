package ynet.itifp.commonLib.service;

/**
 * service接口，提供给component调用
 * <p>
 *     应用开发同学需要编写一具体实现类，且注入到component对象中
 */
public interface IService {


}
