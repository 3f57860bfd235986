/*
 * Lazily created singleton that hands out one of two model singletons by an integer constant: the
 * device model for MODEL_SYSTEM or the HTTP model for HTTP_MODEL_SYSTEM. Any other value throws.
 */
package com.talranex.model;

public class DomainModel {
	private static DomainModel mDomainModel = null;
	
	public final static int MODEL_SYSTEM=1;
	
	public final static int HTTP_MODEL_SYSTEM=2;
	
	public static synchronized DomainModel getInstance()
	{
		if(mDomainModel == null)
			mDomainModel = new DomainModel();
		return mDomainModel;
	}
	
	public Object getServiceModel(int serviceName) throws Exception
	{
		switch(serviceName)
		{
			case MODEL_SYSTEM:
				return SysSetModel.getInstance();
			case HTTP_MODEL_SYSTEM:
				return SyshttpModel.getInstance();
			default:
				throw new Exception("没有此定义的服务");
		}
	}
}
