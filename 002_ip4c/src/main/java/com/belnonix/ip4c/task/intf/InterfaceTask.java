package com.belnonix.ip4c.task.intf;

import com.belnonix.ip4c.task.entity.TaskEntity;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.EntityFlushable;
import com.evangelsoft.econnect.plant.EntityListable;
import com.evangelsoft.econnect.plant.EntityReadable;
import com.evangelsoft.econnect.plant.TxMode;
import com.evangelsoft.econnect.session.RemoteException;

/**
 * 任务管理器，用于操作任务表
 */
public interface InterfaceTask extends EntityListable, EntityFlushable, EntityReadable {

	/**
	 * 注册，该函数会在NEW状态强制开启新事务，即不使用在已外发的业务级事务中
	 * 
	 * @InterfaceType HOME/REMOTE
	 * @param taskDs
	 *            由 ENTITY 定义的数据，需要生成的对象
	 * @return 返回一个RecordSet，对象的信息。请保存好该ENTITY的主键，用于执行回调操作
	 * @throws Exception
	 *             ,失败时的错误信息
	 */
	@TxMode(2)
	public Object registerNewTx(TaskEntity taskDs) throws Exception;

	/**
	 * 注册，该函数在调用时加入事务环境，如在调用时有事务，则使用相应已存在的事务事务
	 * 
	 * @InterfaceType HOME/REMOTE
	 * @param taskDs
	 *            由 ENTITY 定义的数据，需要生成的对象
	 * @return 返回一个RecordSet，对象的信息。请保存好该ENTITY的主键，用于执行回调操作
	 * @throws Exception
	 *             ,失败时的错误信息
	 */
	@TxMode(1)
	public Object register(TaskEntity taskDs) throws Exception;

	/**
	 * 注册，用于同一个类型下的数据多并发处理，该函数在调用时加入事务环境，如在调用时有事务，则使用相应已存在的事务事务
	 * 
	 * @InterfaceType HOME/REMOTE
	 * @param taskDs
	 *            由 ENTITY 定义的数据，需要生成的对象
	 * @return 返回一个RecordSet，对象的信息。请保存好该ENTITY的主键，用于执行回调操作
	 * @throws Exception
	 *             ,失败时的错误信息
	 */
	@TxMode(1)
	public Object batchRegister(TaskEntity[] taskDs) throws Exception;

	/**
	 * 注册，用于同一个类型下的数据多并发处理，该函数将在新事务中处理
	 */
	@TxMode(2)
	public Object batchRegisterNewTx(TaskEntity[] taskDs) throws Exception;

	/**
	 * 时间到执行注册指定类型接口的函数（注册在该服务中）
	 * 
	 * @InterfaceType REMOTE
	 * @param typeMap
	 *            : 任务信息
	 * @return boolean :是否成功，如重试后，最终失败，那么必须返回false，且在success/fail/close函数中必须有相应修改
	 * @throws RemoteException
	 */
	@TxMode(0)
	public boolean execute(Object typeMap, VariantHolder<Object> data, VariantHolder<String> errmsg)
			throws RemoteException;

	/**
	 * 成功接口
	 * 
	 * @InterfaceType REMOTE
	 * @param taskData
	 *            ：任务号
	 * @return boolean : 是否成功事实上这里应该不会失败，但如有，将记入日志文件
	 * @throws RemoteException
	 */
	@TxMode(2)
	public boolean success(Object taskData, String typeId, VariantHolder<String> errmsg) throws RemoteException;

	/**
	 * 失败接口
	 * 
	 * @InterfaceType REMOTE
	 * @param taskData
	 *            ：任务号
	 * @return boolean : 是否成功事实上这里应该不会失败，但如有，将记入日志文件
	 * @throws RemoteException
	 */
	@TxMode(2)
	public boolean fail(Object taskData, String typeId, VariantHolder<String> errmsg) throws RemoteException;

	/**
	 * 可继续接口
	 * 
	 * @InterfaceType REMOTE
	 * @param taskData
	 *            ：任务号
	 * @return boolean : 是否成功事实上这里应该不会失败，但如有，将记入日志文件
	 * @throws RemoteException
	 */
	@TxMode(2)
	public boolean reopen(Object taskData, VariantHolder<String> errmsg) throws RemoteException;

	/**
	 * 关闭接口
	 * 
	 * @InterfaceType REMOTE
	 * @param taskData
	 *            ：任务号
	 * @return boolean : 是否成功事实上这里应该不会失败，但如有，将记入日志文件
	 * @throws RemoteException
	 */
	@TxMode(2)
	public boolean close(Object taskData, VariantHolder<String> errmsg) throws RemoteException;

}
